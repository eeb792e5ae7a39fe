/*
 * Implements AlexService as a local Binder whose event methods all funnel into post. post builds
 * an AppEvent through the AnalyticsManager. It then either hands the event to the EventManager
 * queue, or wraps it with its chosen strategy in a Bundle sent to the event handler as message 13.
 * Callback registration is posted as tasks on the same EventManager.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * The app's analytics service, in process. Each call becomes an AppEvent: the priority is its
 * upload type, a delay or sendEventDelayed puts off its upload (the delayed strategy), an instant
 * or non-persistent event is uploaded at once without being stored, and every other event is
 * buffered and stored. The module's recorded state says whether it is encrypted and carries
 * secondary properties. Nothing is collected while the user has left the experience program.
 */
public final class AlexServiceImpl extends Binder implements AlexService {
    private final AnalyticsManager manager;

    public AlexServiceImpl(AnalyticsManager manager) {
        this.manager = manager;
        // Registering this object under DESCRIPTOR lets an in-process queryLocalInterface call
        // return it directly instead of a proxy.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int getDefaultPriority() {
        // Without a config, the default is EventPriority.Level.normal minus 1, the same value
        // sendRaw uses.
        return manager.mConfig != null ? manager.mConfig.getPriority() - 1 : EventPriority.Level.normal - 1;
    }

    @Override
    public void sendEvent(String module, int eventType, Bundle params, int delayMs, int priority, long timestamp,
                          boolean instant, boolean persistent) {
        // Any positive delay only marks the event delayed; the delay amount itself is not passed
        // on. A non-persistent event is treated as instant.
        post(module, eventType, params, priority, timestamp, delayMs > 0, instant || !persistent);
    }

    @Override
    public void sendEventDelayed(String module, int eventType, Bundle params, int delayMs, int priority, long timestamp,
                                 boolean instant, boolean persistent) {
        post(module, eventType, params, priority, timestamp, true, instant || !persistent);
    }

    @Override
    public void sendRaw(String message) {
        Bundle params = new Bundle();
        params.putString("raw_s", message);
        // Raw messages always go to module "default" as a buffered, non-delayed event stamped with
        // the current time.
        post("default", 67301493, params, EventPriority.Level.normal - 1, System.currentTimeMillis(), false, false);
    }

    public void registerCallback(IAlexCallback callback) {
        manager.mEventManager.postTask(new RegisterTask(manager, callback));
    }

    public void unregisterCallback(IAlexCallback callback) {
        manager.mEventManager.postTask(new UnregisterTask(manager, callback));
    }

    private void post(String module, int eventType, Bundle params, int priority, long timestamp, boolean delayed,
                      boolean instant) {
        if (!ServiceBridge.isActive()) {
            return;
        }
        // ModuleStatus is read on every call, so a change to a module's encryption or
        // secondary-properties state affects events sent after it.
        AppEvent event = manager.createEvent(eventType, module, params, 0, priority, timestamp,
                ModuleStatus.isEncryptedModule(module), ModuleStatus.isSecondaryPropertiesEnabled(module));
        EventManager eventManager = manager.mEventManager;
        if (!instant) {
            eventManager.postEvent(event, delayed);
            return;
        }
        Bundle data = new Bundle();
        data.putParcelable("b_k_e_d", EventParcel.create(event, module, EventManager.chooseStrategy(event, delayed)));
        Message message = eventManager.handler.obtainMessage(13);
        message.setData(data);
        eventManager.handler.sendMessage(message);
    }
}
