/*
 * Holds the events and parameter Bundle of one upload and turns them into PayloadItems: one
 * ModuleEventGroup per module name, plus one StatesItem for the parameters. Both its type and its
 * group list come from the same null and empty checks.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.alex.analytics.biz.core.domain.AppEvent;

public final class UploadPayload implements PayloadSource {
    private final List<AppEvent> events;
    private Bundle params;
    private String name;
    private int appId;
    private byte type = 0;
    private ArrayList<PayloadItem> groups;

    UploadPayload(List<AppEvent> events, Bundle params, String name, int appId) {
        this.events = events;
        this.params = params;
        this.name = name;
        this.appId = appId;
        boolean hasEvents = this.events != null && !this.events.isEmpty();
        boolean hasParams = this.params != null && !this.params.isEmpty();
        // Type is 1 when events exist, even if parameters also exist, and 2 when only parameters
        // exist. It stays 0 when both are null or empty.
        if (hasEvents || hasParams) {
            this.type = hasEvents ? (byte) 1 : (byte) 2;
        }
    }

    @Override
    public final byte getType() {
        return type;
    }

    @Override
    public final int getAppId() {
        return appId;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final List<PayloadItem> getGroups() {
        // Groups are built on the first call and cached, so later changes to the inputs are not
        // reflected.
        if (groups == null) {
            groups = new ArrayList<>();
            if (events != null && !events.isEmpty()) {
                // A HashMap does the grouping, so group order is unspecified and a null module
                // name forms its own group.
                HashMap<String, List<AppEvent>> groupedEvents = new HashMap<>();
                for (AppEvent event : events) {
                    String moduleName = event.getModuleName();
                    List<AppEvent> list = groupedEvents.get(moduleName);
                    if (list == null) {
                        list = new ArrayList<>();
                        groupedEvents.put(moduleName, list);
                    }
                    list.add(event);
                }
                for (Map.Entry<String, List<AppEvent>> entry : groupedEvents.entrySet()) {
                    groups.add(new ModuleEventGroup(entry.getKey(), entry.getValue()));
                }
            }
            // The parameter item comes after all event groups.
            if (params != null && !params.isEmpty()) {
                groups.add(new StatesItem(params));
            }
        }
        return groups;
    }

    @Override
    public final boolean hasUploadableData() {
        List<PayloadItem> items = getGroups();
        int size = items.size();
        // The groups are built first, but with the switch off the result is false whatever they
        // contain.
        if (!AlexThreshold.ENABLE_UPLOAD_EXTENDED_BASIC_PARAMETERS.isEnabled()) {
            return false;
        }
        boolean hasData = false;
        for (int i = 0; i < size; i++) {
            // The result is true if any group's name is an uploadable module, so an empty list
            // gives false.
            hasData |= ModuleStatus.isUploadableModule(items.get(i).getName());
        }
        return hasData;
    }
}
