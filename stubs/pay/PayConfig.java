package pay;

/** Stands in for the payment library's settings. */
public class PayConfig {
    public static String channel;
}
