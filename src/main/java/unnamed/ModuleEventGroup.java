/*
 * Serializes the events of one module into a table holding a vector of event tables. Through
 * BaseRecord, the module name decides whether the bytes are compressed.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

public final class ModuleEventGroup extends BaseRecord {
    private List<AppEvent> events;
    private String moduleName;

    public ModuleEventGroup(String moduleName, List<AppEvent> events) {
        this.events = events;
        this.moduleName = moduleName;
    }

    @Override
    public final String getName() {
        return moduleName;
    }

    @Override
    protected final void buildTable(FlatBufferBuilder builder) {
        // With null events the builder is never finished, so its offset() is zero and getData
        // writes no table bytes.
        if (events == null) return;

        int size = events.size();
        int[] eventOffsets = new int[size];

        for (int i = 0; i < size; i++) {
            AppEvent event = events.get(i);
            // All strings are created before createEvent opens its table, because a
            // FlatBufferBuilder cannot build nested objects while a table is open.
            int valueOffset = ProtocolUtils.createString(builder, event.getEventValue());
            // String.valueOf turns a null event name into the text "null".
            int nameOffset = builder.createString(String.valueOf(event.getEventName()));
            long flow = event.getTime();
            // The network type is narrowed to a byte, and the from id is stored in the interval
            // slot.
            byte type = (byte) event.getNetworkType();
            int interval = event.getFromId();
            int channelOffset = ProtocolUtils.createString(builder, event.getSessionID());
            int code = event.getVersionCode();
            int versionNameOffset = ProtocolUtils.createString(builder, event.getVersionName());
            int userOffset = ProtocolUtils.createString(builder, event.getChannel());
            int moduleOffset = ProtocolUtils.createString(builder, event.getModuleName());
            int strategyOffset = ProtocolUtils.createString(builder, event.getStrategyId());

            eventOffsets[i] = EventTableBuilder.createEvent(builder, nameOffset, valueOffset, flow, type, interval, channelOffset, code, versionNameOffset, userOffset, moduleOffset, strategyOffset);
        }

        int vectorOffset = SingleTableBuilder.createSingleVector(builder, eventOffsets);
        int resultOffset = SingleTableBuilder.createSingle(builder, vectorOffset);
        builder.finish(resultOffset);
    }
}
