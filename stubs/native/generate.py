#!/usr/bin/env python3
# Part of the stand-in for the native PDF engine: turns the library's JNI headers into C functions
# that forward each native call to the static Java method of the same name and signature in the
# engine class (com.obbetra.toolbox.X -> engine.X).
# Usage: generate.py HEADER_DIR OUTPUT.c
import glob, os, re, sys

CALL = {'V': 'Void', 'Z': 'Boolean', 'B': 'Byte', 'C': 'Char', 'S': 'Short', 'I': 'Int', 'J': 'Long',
        'F': 'Float', 'D': 'Double', 'L': 'Object', '[': 'Object'}
DECL = re.compile(r'\* Class:\s+(\S+)\s+\* Method:\s+(\S+)\s+\* Signature:\s+(\S+)\s+\*/\s+'
                  r'JNIEXPORT (\w+) JNICALL (\w+)\s*\(([^)]*)\);')

out = ['#include <jni.h>', '',
       '/* Finds the engine class and method once; on failure the pending Java error says why. */',
       'static int bind(JNIEnv *env, jclass *cls, jmethodID *mid, const char *c, const char *m, const char *s) {',
       '  if (!*cls) { jclass found = (*env)->FindClass(env, c); if (!found) return 0;',
       '    *cls = (jclass)(*env)->NewGlobalRef(env, found); }',
       '  if (!*mid) *mid = (*env)->GetStaticMethodID(env, *cls, m, s);',
       '  return *mid != 0;',
       '}', '']
for header in sorted(glob.glob(os.path.join(sys.argv[1], '*.h'))):
    for cls, method, sig, ret, func, params in DECL.findall(open(header).read()):
        types = [p.strip() for p in params.split(',')][2:]
        args = ''.join(', a%d' % i for i in range(len(types)))
        engine = cls.replace('com_obbetra_toolbox_', 'engine_').replace('_', '/')
        fail = '' if ret == 'void' else ' 0'
        out += ['JNIEXPORT %s JNICALL %s(JNIEnv *env, jclass self%s) {' % (
                    ret, func, ''.join(', %s a%d' % (t, i) for i, t in enumerate(types))),
                '  static jclass cls; static jmethodID mid;',
                '  if (!bind(env, &cls, &mid, "%s", "%s", "%s")) return%s;' % (engine, method, sig, fail),
                '  %s(*env)->CallStatic%sMethod(env, cls, mid%s);' % (
                    '' if ret == 'void' else 'return (%s)' % ret, CALL[sig[sig.index(')') + 1]], args),
                '}', '']
open(sys.argv[2], 'w').write('\n'.join(out))
