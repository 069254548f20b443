/*
 * Observers are kept in a copy-on-write list, so post iterates a snapshot. An observer added or
 * removed during a post takes effect from the next post. An observer added twice receives each
 * event twice.
 */
package app.core.task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each posted event to every observer, on the thread that posts it.
 */
public class Observable<E>
{
    private final List<Observer<E>> observers = new CopyOnWriteArrayList<>();

    public interface Observer<E>
    {
        void onObservableEvent(Observable<E> observable, E event);
    }

    public void addObserver(Observer<E> observer)
    {
        observers.add(observer);
    }

    public void removeObserver(Observer<E> observer)
    {
        observers.remove(observer);
    }

    public void post(E event)
    {
        for (Observer<E> observer : observers) observer.onObservableEvent(this, event);
    }
}
