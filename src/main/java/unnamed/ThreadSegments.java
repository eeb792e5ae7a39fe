/*
 * Converts a download's segment list to and from its semicolon-and-comma text. Only index, start,
 * end, downloaded and status are written, so retryAfter and httpCode come back as 0 after a round
 * trip.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The byte-range segments of a download, kept in the row's threads_msg as
 * "index,start,end,downloaded,status;...".
 */
public final class ThreadSegments {
    public static final class ThreadSegment implements Serializable {
        public long startOffset;
        public long endOffset;
        public long downloadedBytes;
        public long retryAfter;
        public int status;
        public int index;
        public int httpCode;
    }

    public static String serialize(List<ThreadSegment> segments) {
        // A null list and an empty list both give an empty string.
        if (segments == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (ThreadSegment s : segments) {
            // Two segments give, for example, "0,0,99,50,1;1,100,199,0,0", with no separator
            // before the first.
            text.append(text.length() == 0 ? "" : ";").append(s.index).append(',').append(s.startOffset).append(',')
                    .append(s.endOffset).append(',').append(s.downloadedBytes).append(',').append(s.status);
        }
        return text.toString();
    }

    public static List<ThreadSegment> parse(String text) {
        List<ThreadSegment> segments = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return segments;
        }
        for (String item : text.split(";")) {
            // Each item needs five numeric parts; a missing part or a non-number throws out of
            // parse.
            String[] parts = item.split(",");
            ThreadSegment s = new ThreadSegment();
            s.index = Integer.parseInt(parts[0]);
            s.startOffset = Long.parseLong(parts[1]);
            s.endOffset = Long.parseLong(parts[2]);
            s.downloadedBytes = Long.parseLong(parts[3]);
            s.status = Integer.parseInt(parts[4]);
            segments.add(s);
        }
        return segments;
    }
}
