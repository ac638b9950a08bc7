#!/usr/bin/env bash
# Part of the stand-in for the native PDF engine: generates the JNI bridge from the headers that
# javac wrote and builds it under the name the library loads.
# Usage: build.sh NATIVE_DIR JAVA_HOME   (NATIVE_DIR holds headers/; the library goes beside it)
set -euo pipefail
dir=$1; jdk=$2
python3 "$(dirname "$0")/generate.py" "$dir/headers" "$dir/bridge.c"
gcc -shared -fPIC -O1 -I"$jdk/include" -I"$jdk/include/linux" "$dir/bridge.c" -o "$dir/libPdfTools_Toolbox.so"
