/**
 * handle accepts an integer event code and returns without acting on it.
 */
public class EventHandler  {

	public void handle(int event) {

	}
}
