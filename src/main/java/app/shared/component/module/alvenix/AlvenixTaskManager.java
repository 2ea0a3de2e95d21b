package app.shared.component.module.alvenix;

/**
 * Whether the drama pages were opened from an Alvenix task, and that task's key, as the drama SDK
 * passes them through DpUserInfoUpdater.setExtraFromAlvenix.
 */
public class AlvenixTaskManager {
    private static final AlvenixTaskManager INSTANCE = new AlvenixTaskManager();

    private volatile boolean fromAlvenix;
    private volatile String taskKey;

    public static AlvenixTaskManager getInstance() {
        return INSTANCE;
    }

    public void setFromAlvenix(boolean fromAlvenix) {
        this.fromAlvenix = fromAlvenix;
    }

    public boolean isFromAlvenix() {
        return fromAlvenix;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }
}
