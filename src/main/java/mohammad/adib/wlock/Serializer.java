package mohammad.adib.wlock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Java serialization of the preferences sent to the watch, which reads them back with an
 * ObjectInputStream.
 */
public class Serializer {

	public static byte[] serialize(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// The object must be Serializable, or writeObject throws NotSerializableException.
		out.writeObject(object);
		// Closing flushes the buffered bytes; toByteArray before close could miss them.
		out.close();
		return bytes.toByteArray();
	}
}
