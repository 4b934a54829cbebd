/**
 * StripApp creates one AppRegistry at startup; nothing more is called on it.
 */
public class AppRegistry {
}
