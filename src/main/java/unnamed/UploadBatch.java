/*
 * Plain holder for an upload: two AppEvent lists and two integer counts.
 */
package unnamed;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * 上传批次，承载两组事件列表及两个计数。
 */
public final class UploadBatch {
    public int total;
    public List<AppEvent> events;
    public List<AppEvent> pending;
    public int skipped;
}
