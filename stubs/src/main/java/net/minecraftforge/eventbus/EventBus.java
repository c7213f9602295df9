// Stand-in for Forge's EventBus implementation (net.minecraftforge.eventbus), written for this project's calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Object owner, Class<?> eventType, EventPriority priority, boolean receiveCanceled,
                            Consumer<Event> handler, String description) {
    }

    private final String name;
    private volatile List<Listener> listeners = List.of();

    public EventBus(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        List<Listener> found = new ArrayList<>();
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            // Methods of any access are taken and made accessible, where Forge registers only
            // public @SubscribeEvent methods.
            for (Method method : current.getDeclaredMethods()) {
                SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
                if (subscribe == null) {
                    continue;
                }
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                if (isClass != isStatic) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + method + (isClass
                            ? " must be static: register() was called with a class"
                            : " must not be static: register() was called with an instance"));
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + method
                            + " must take exactly one argument that is an Event");
                }
                method.setAccessible(true);
                Object receiver = isClass ? null : target;
                found.add(new Listener(target, params[0], subscribe.priority(), subscribe.receiveCanceled(),
                        event -> invoke(method, receiver, event), method.toString()));
            }
            if (isClass) {
                break;
            }
        }
        add(found);
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException exception) {
            // A listener's exception is rethrown unwrapped straight away; Forge's bus first hands
            // it to its exception handler.
            throw EventBus.<RuntimeException>sneaky(exception.getCause());
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneaky(Throwable throwable) throws E {
        throw (E) throwable;
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> eventType = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (eventType == null || eventType == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(eventType)) {
            throw new IllegalStateException("Cannot find the event type of listener " + consumer);
        }
        addConsumer(consumer, eventType, EventPriority.NORMAL, false);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                              Consumer<T> consumer) {
        addConsumer(consumer, eventType, priority, receiveCanceled);
    }

    @SuppressWarnings("unchecked")
    private void addConsumer(Consumer<?> consumer, Class<?> eventType, EventPriority priority, boolean receiveCanceled) {
        Consumer<Event> handler = (Consumer<Event>) consumer;
        add(List.of(new Listener(consumer, eventType, priority, receiveCanceled, handler, consumer.toString())));
    }

    private synchronized void add(List<Listener> added) {
        if (added.isEmpty()) {
            return;
        }
        List<Listener> next = new ArrayList<>(listeners);
        next.addAll(added);
        next.sort(Comparator.comparingInt(listener -> listener.priority().ordinal()));
        listeners = List.copyOf(next);
    }

    @Override
    public synchronized void unregister(Object target) {
        List<Listener> next = new ArrayList<>(listeners);
        next.removeIf(listener -> listener.owner() == target);
        listeners = List.copyOf(next);
    }

    @Override
    public boolean post(Event event) {
        boolean cancelable = event.isCancelable();
        for (Listener listener : listeners) {
            // Matching is by class only, so this bus has no generic-type filtering like Forge's
            // GenericEvent listeners.
            if (!listener.eventType().isInstance(event)) {
                continue;
            }
            if (cancelable && event.isCanceled() && !listener.receiveCanceled()) {
                continue;
            }
            listener.handler().accept(event);
        }
        return cancelable && event.isCanceled();
    }

    /** Descriptions of the listeners, in the order they run (for printing what loaded). */
    public List<String> describeListeners() {
        List<String> out = new ArrayList<>();
        for (Listener listener : listeners) {
            out.add(listener.priority() + " " + listener.eventType().getSimpleName() + " <- " + listener.description());
        }
        return out;
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
