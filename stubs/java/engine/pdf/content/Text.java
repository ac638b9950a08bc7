// Part of the stand-in for the native PDF engine: a text, the list of its fragments.
package engine.pdf.content;

import java.util.ArrayList;
import java.util.List;

public final class Text {
  final List<TextFragment> fragments = new ArrayList<>();
}
