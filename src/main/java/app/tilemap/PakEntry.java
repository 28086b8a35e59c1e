package app.tilemap;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Represents an entry in the data pack index file.
 */
public final class PakEntry {
	/**
	 * the name of the packed resource.
	 */
	public String name;
	/**
	 * byte offset where resource data begins in the binary pack file.
	 */
	public int offset;
	/**
	 * length of resource data in bytes.
	 */
	public int size;

	/**
	 * Constructs a new entry by reading metadata from the given stream.
	 *
	 * @param in the stream positioned at the start of the entry
	 * @throws IOException if an error occurs reading from the stream
	 */
	public PakEntry(DataInputStream in) throws IOException {
		this.name = in.readUTF();
		this.offset = in.readInt();
		this.size = in.readInt();
	}
}
