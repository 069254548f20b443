/*
 * Receives the start and end events that AnimationController forwards.
 */
package animation;

public interface AnimationEventListener {

	void onStart();
	
	void onEnd();

}
