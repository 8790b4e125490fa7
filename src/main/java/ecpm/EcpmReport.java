package ecpm;

/**
 * The price data sent with a show report.
 */
public class EcpmReport {
    public final Double ecpm;
    public final Double price;
    public final String network;
    public final String extra;

    public EcpmReport(Double ecpm, Double price, String network, String extra) {
        this.ecpm = ecpm;
        this.price = price;
        this.network = network;
        this.extra = extra;
    }
}
