/*
 * Builds a cloud report. setAction and setParam fill the action, records and params, and
 * onBuildRequest writes them together with the base class's request data into one FlatBuffer root.
 * Most of the remaining overrides answer app-detail questions through AppSettings over the
 * analytics manager's config, and the URL is read from a system property on each call.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A request to the cloud server (the setting "cloud.url"): root {0: request data, 1: action,
 * 2: records [{0: label, 1: timestamp, 2: interval}], 3: params [{0: key, 1: value}]}.
 */
public final class CoreUploadTask extends SessionRequest {
    /**
     * These defaults apply when setAction is never called: action "report", no records and empty
     * params.
     */
    String action = "report";
    List<Record> records = new ArrayList<>();
    Bundle params = new Bundle();
    /**
     * The config is taken once, at construction, from the AnalyticsManager singleton, so that
     * instance must exist by then.
     */
    private final AppSettings settings = new AppSettings(AnalyticsManager.InstanceHolder.getInstance().mConfig);

    public CoreUploadTask(Context context) {
        super(context, "neptune");
    }

    public void setAction(String action, List<Record> records, AutoReportParams params) {
        this.action = action;
        // Null records or params become empty ones. The Bundle is shared with the AutoReportParams
        // rather than copied, so later setParam calls change it too.
        this.records = records != null ? records : new ArrayList<Record>();
        this.params = params != null ? params.params : new Bundle();
    }

    public void setParam(String key, String value) {
        // Null values are skipped, and putting the same key twice keeps the last value.
        if (value != null) {
            params.putString(key, value);
        }
    }

    @Override
    public boolean onBuildRequest(FlatBufferBuilder builder) {
        // Every string, table and vector has to be finished before the root table starts, so the
        // request data, record tables and param tables are all built first.
        int request = encodeRequest(builder);
        int[] recordOffsets = new int[records.size()];
        for (int i = 0; i < recordOffsets.length; i++) {
            Record record = records.get(i);
            // The label string is created before startTable because the builder cannot nest
            // objects.
            int label = ProtocolUtils.createString(builder, record.label);
            builder.startTable(3);
            builder.addLong(1, record.timestamp, 0L);
            builder.addOffset(0, label, 0);
            // record.size fills slot 2.
            builder.addInt(2, record.size, 0);
            recordOffsets[i] = builder.endTable();
        }
        int[] paramOffsets = new int[params.size()];
        int i = 0;
        for (String key : params.keySet()) {
            // Each value is turned into a string with String.valueOf, and the key order follows
            // the Bundle's keySet.
            paramOffsets[i++] = TwoIntTableBuilder.createTwoInt(builder, builder.createString(key),
                    ProtocolUtils.createString(builder, String.valueOf(params.get(key))));
        }
        // createPermissionsVector serves here as a generic offset-vector builder for both lists.
        int recordVector = AppData.createPermissionsVector(builder, recordOffsets);
        int paramVector = AppData.createPermissionsVector(builder, paramOffsets);
        int actionOffset = ProtocolUtils.createString(builder, action);
        builder.startTable(4);
        builder.addOffset(0, request, 0);
        builder.addOffset(1, actionOffset, 0);
        builder.addOffset(2, recordVector, 0);
        builder.addOffset(3, paramVector, 0);
        // finish writes the root offset, which completes the buffer. The method always returns
        // true.
        builder.finish(builder.endTable());
        return true;
    }

    @Override
    public String getName() {
        return action;
    }

    @Override
    public String buildUrl() {
        // Returns null when the property is not set.
        return System.getProperty("cloud.url");
    }

    @Override
    public byte getCipherType() {
        // The cipher type is 127.
        return Byte.MAX_VALUE;
    }

    @Override
    public String getTimezoneId() {
        return settings.getTimezoneId();
    }

    @Override
    public boolean isDebuggable() {
        return settings.isDebuggable();
    }

    @Override
    public String getRegion(Context context) {
        return settings.getRegion();
    }

    @Override
    public byte[] getSignature() {
        return PackageUtils.getSignatureBytes(getContext());
    }

    @Override
    public String getPlatformName(Context context) {
        return settings.getPlatformName();
    }

    @Override
    public String getSecret() {
        return settings.getSecret();
    }

    @Override
    public String getChannel(Context context) {
        // The channel reported here is the client id from AppInfoUtil.
        return AppInfoUtil.getClientIdOrDefault(context);
    }

    @Override
    public List<String> getPermissions(Context context) {
        return settings.getPermissions();
    }
}
