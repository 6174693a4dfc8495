/* Stand-in for the book engine (outside code that no registry serves): only the members the app calls. */
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;

/**
 * Reader display options: the colour profile ("defaultLight", "defaultDark", ...) and the text size (sp).
 */
public class ViewOptions {
    public final ZLStringOption ColorProfileName = new ZLStringOption("Options", "ColorProfile", "defaultLight");
    public final ZLIntegerRangeOption FontSize = new ZLIntegerRangeOption("Style", "Base:fontSize", 12, 30, 18);
}
