/*
 * XML helpers for theme files. walkNodes streams a parser, keeps a slash-joined path of the open
 * elements, and calls the matcher at each start tag whose path equals the target; a true result
 * ends the walk early. getAttributes uses that walk to obtain the TypedArray of the first element
 * at a path and closes the parser afterwards. The states array has length one, so only the first
 * entry of targetPaths is ever matched.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xml 工具类
 */
public class ThemeXml {
    private static final String TAG = "ho";

    /**
     * 获取属性的信息。
     * 传入待获取的属性名称组合、资源id
     */
    public static TypedArray getAttributes(XmlResourceParser parser, String targetPaths,
                                           final Resources resources, final int[] startLayouts)
            throws IOException, XmlPullParserException {
        // For nested class access
        final TypedArray[] result = new TypedArray[1];

        try {
            // The matcher returns true, so only the first element at the target path is read.
            walkNodes(new String[]{targetPaths}, parser, new NodeMatcher() {

                @Override
                @SuppressLint("Recycle")
                public final boolean matches(XmlResourceParser parser) {
                    AttributeSet attrs = Xml.asAttributeSet(parser);
                    result[0] = resources.obtainAttributes(attrs, startLayouts);
                    return true;
                }
            });
        } finally {
            // The parser is closed even when parsing throws, so callers must not reuse it.
            parser.close();
        }
        // Null when no element matched the path; a non-null result must be recycled by the caller.
        return result[0];
    }

    /**
     * 遍历解析xml，调用回调函数
     */
    public static void walkNodes(String[] targetPaths, XmlResourceParser parser, NodeMatcher matcher)
            throws IOException, XmlPullParserException {
        PathState[] states = new PathState[1];
        for (int i = 0; i < states.length; i++) {
            //先把状态机的初始状态保存在 状态集合的每个成员里
            String path = targetPaths[i];
            // A null or empty target gets no state and therefore never matches.
            states[i] = (path == null || path.length() == 0) ? null : new PathState();
            if (states[i] != null) {
                states[i].path = path;
            }
        }

        // The first next() moves past the document start before the loop.
        int type = parser.next();
        final StringBuilder path = new StringBuilder(30);
        while (true) {
            if (type != XmlPullParser.START_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    if (type != XmlPullParser.END_TAG) {
                        if (type == XmlPullParser.END_DOCUMENT) {
                            break;
                        }
                    } else {
                        //节点结束，删除path节点的尾部
                        String currentNode = parser.getName();
                        // Removes "/" plus the closing element's name, e.g. "/theme/preview/pic"
                        // after the end tag of pic becomes "/theme/preview".
                        path.delete(path.length() - currentNode.length() - 1, path.length());
                    }
                } else {
                    //节点开始，添加node到path节点：ex：node=/theme/preview ==> path = /theme/preview/pic
                    String currentNode = parser.getName();
                    path.append("/").append(currentNode);
                    String nodePath = path.toString();
                    boolean found = false;
                    for (int i = 0; i < states.length; i++) {
                        PathState state = states[i];
                        // 返回值未使用
                        parser.getDepth();
                        // An empty target path has no state and matches nothing.
                        if (state == null || !state.path.equals(nodePath)) {
                            continue;
                        }

                        state.count++;
                        // The matcher sees the parser positioned on the start tag, so it can read
                        // that element's attributes.
                        boolean matched = matcher.matches(parser);

                        if (matched) {
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        return;
                    }
                }
            }
            type = parser.next();
        }
    }


    /**
     * Return true to stop the walk at this element, false to keep visiting later matches.
     */
    public interface NodeMatcher {
        public boolean matches(XmlResourceParser parser);
    }


    /**
     * Holds one target path and the number of elements found at it.
     */
    static final class PathState {
        public String path;
        public int count = 0;
    }

}
