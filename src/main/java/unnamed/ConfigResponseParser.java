/*
 * Decodes a server response and applies the config it carries to AlexThreshold settings. The
 * decoded result is whether the config's policy is enabled.
 */
package unnamed;

import android.content.Context;

import java.nio.ByteBuffer;

public final class ConfigResponseParser extends FlatBufferParser {
    private final PayloadSource payload;

    public ConfigResponseParser(Context context, PayloadSource payload) {
        super(context);
        this.payload = payload;
    }

    @Override
    public final Object decode(ByteBuffer buffer) {
        boolean success = false;
        RootTable root = RootTable.getRootAs(buffer);

        // Settings are applied only when the root's count field is 0 and its level field is 1.
        // Absent fields read as 0, so a response without a level is ignored and yields false.
        if (root.getCount() == 0 && root.getLevel() == 1) {
            ConfigTable configTable = new ConfigTable();
            if (root.getPayload(configTable) != null) {
                success = configTable.isPolicyEnabled();

                int maxEvents = configTable.getMaxEvents();
                int approachPercent = configTable.getApproachPercent();
                boolean enableInnerEvent = configTable.isInnerEventEnabled();
                boolean enableExtendedBasic = configTable.isExtendedBasicEnabled();
                boolean enableScreenCount = configTable.isScreenOnOffCountEnabled();

                // These thresholds and switches are applied whenever a payload table is present,
                // even when the policy flag is false and decode returns false.
                AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD.setValue(maxEvents);
                AlexThreshold.APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT.setValue(approachPercent);
                AlexThresholdUtils.applySwitch(AlexThreshold.ENABLE_UPLOAD_EXTENDED_BASIC_PARAMETERS, enableExtendedBasic);
                AlexThresholdUtils.applySwitch(AlexThreshold.ENABLE_UPLOAD_INNER_EVENT, enableInnerEvent);
                AlexThresholdUtils.applySwitch(AlexThreshold.ENABLE_SCREEN_ON_OR_OFF_COUNT_DOT, enableScreenCount);
            }
        }
        return success;
    }
}
