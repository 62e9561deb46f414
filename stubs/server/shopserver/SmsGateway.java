// Part of the stand-in for the shop server (the real one is outside and not available). The real
// server sends login codes through an outside SMS service; this plain stand-in prints each code to
// the server's log and keeps an outbox that tests can read.
package shopserver;

import java.util.ArrayList;
import java.util.List;

public final class SmsGateway {

    /** One sent code. */
    public static final class Sms {
        public final String mobile;
        public final String code;

        Sms(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }
    }

    private static final List<Sms> OUTBOX = new ArrayList<>();

    private SmsGateway() {
    }

    public static synchronized void sendCode(String mobile, String code) {
        OUTBOX.add(new Sms(mobile, code));
        System.out.println("code for " + mobile + ": " + code);
    }

    /** The last code sent to this mobile, or null if none was sent. */
    public static synchronized String lastCodeFor(String mobile) {
        for (int i = OUTBOX.size() - 1; i >= 0; i--) {
            if (OUTBOX.get(i).mobile.equals(mobile)) return OUTBOX.get(i).code;
        }
        return null;
    }

    /** A copy of everything sent so far, oldest first. */
    public static synchronized List<Sms> outbox() {
        return new ArrayList<>(OUTBOX);
    }
}
