package app.payment;

/**
 * Stand-in for the SMS billing service that PaymentCanvas sends its fee messages through.
 * The host has no messaging API and there is no billing service here: it sends nothing and
 * answers unpaid. Only a test's own call may set {@link #answerPaid} to see the paid path.
 */
public final class SmsSender {
    /** Set by a test only. */
    static boolean answerPaid = false;

    private boolean sent;

    public void send(String port, String text) {
        sent = answerPaid;
    }

    public boolean isSent() {
        return sent;
    }
}
