package androidx.work.impl.model;

// Stored forms of work data: Data to and from bytes, a state to its int.
public final class WorkTypeConverters {
    private WorkTypeConverters() {
    }

    // Data to bytes: entry count, then key and value of each entry.
    public static byte[] toByteArray(androidx.work.Data data) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            out.writeInt(data.values.size());
            for (Object o : data.values.entrySet()) {
                java.util.Map.Entry entry = (java.util.Map.Entry) o;
                out.writeUTF(String.valueOf(entry.getKey()));
                out.writeObject(entry.getValue());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Data could not be serialized", e);
        }
        return bytes.toByteArray();
    }

    // Bytes from toByteArray back to Data.
    public static androidx.work.Data data(byte[] bytes) {
        java.util.Map values = new java.util.HashMap();
        try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes))) {
            for (int n = in.readInt(); n > 0; n--) {
                values.put(in.readUTF(), in.readObject());
            }
        } catch (java.io.IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Data could not be read", e);
        }
        return new androidx.work.Data(values);
    }

    // WorkInfo.State to its stored int.
    public static int stateToInt(androidx.work.WorkInfo.State state) {
        return state.ordinal();
    }
}
