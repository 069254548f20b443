package app.tvremote;

/**
 * Interface with no members.
 */
public interface EmptyMarker {
}
