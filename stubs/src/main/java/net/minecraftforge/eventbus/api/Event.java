// Stand-in for Forge's Event (net.minecraftforge.eventbus.api), written for this project's calls.
package net.minecraftforge.eventbus.api;

/**
 * Unlike Forge's Event, this stub has no result (getResult, setResult, hasResult) and no phase.
 */
public class Event {
    private boolean canceled;

    public Event() {
    }

    public boolean isCancelable() {
        for (Class<?> type = getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            if (type.isAnnotationPresent(Cancelable.class)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(
                    "Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        }
        this.canceled = cancel;
    }
}
