/*
 * Stand-in for the game engine's native glue (the host program). In a shipped game the engine
 * receives JXLSDKMgr's callbacks; here each one is recorded, name and arguments in order, and
 * printed.
 */
package engine;

import java.util.ArrayList;
import java.util.List;

public final class EngineGlue {

    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(name).append("(");
            for (int i = 0; i < args.length; i++) {
                if (i > 0) sb.append(", ");
                Object a = args[i];
                sb.append(a instanceof byte[] ? "byte[" + ((byte[]) a).length + "]" : String.valueOf(a));
            }
            return sb.append(")").toString();
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    private EngineGlue() {
    }

    public static synchronized void send(String name, Object... args) {
        Call call = new Call(name, args == null ? new Object[0] : args);
        calls.add(call);
        System.out.println("[engine] " + call);
    }

    /** The callbacks received so far, oldest first. */
    public static synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The last callback of that name, or null. */
    public static synchronized Call last(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).name.equals(name)) return calls.get(i);
        }
        return null;
    }

    public static synchronized void clear() {
        calls.clear();
    }

}
