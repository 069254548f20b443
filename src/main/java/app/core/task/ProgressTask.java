/*
 * Event is one immutable record shared by all three kinds. Events fills the fields each kind uses
 * and sets the rest to 0, null or false. Simple is a concrete subclass with no members of its own.
 */
package app.core.task;

/**
 * A running job that posts its progress, status and end as events to its observers.
 */
public abstract class ProgressTask extends Observable<ProgressTask.Event>
{
    public static class Simple extends ProgressTask
    {
    }

    public static class Event
    {
        public enum Type { PROGRESS, STATUS, FINISHED }

        public final Type type;
        public final int percent;
        public final int files;
        public final int errors;
        public final int skipped;
        public final String status;
        public final boolean success;

        /**
         * The constructor is package-private, so code outside this package makes events through
         * Events.
         */
        Event(Type type, int percent, int files, int errors, int skipped, String status, boolean success)
        {
            this.type = type;
            this.percent = percent;
            this.files = files;
            this.errors = errors;
            this.skipped = skipped;
            this.status = status;
            this.success = success;
        }
    }

    public static class Events
    {
        public static Event progress(int percent, int files, int errors, int skipped)
        {
            // success is always false here; only a FINISHED event carries a meaningful success.
            return new Event(Event.Type.PROGRESS, percent, files, errors, skipped, null, false);
        }

        public static Event status(String status)
        {
            return new Event(Event.Type.STATUS, 0, 0, 0, 0, status, false);
        }

        public static Event finished(boolean success)
        {
            // A finished event always reports 100 percent with zero counts; the counts are on the
            // last PROGRESS event.
            return new Event(Event.Type.FINISHED, 100, 0, 0, 0, null, success);
        }
    }
}
