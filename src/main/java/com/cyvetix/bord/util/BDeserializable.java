/*
 * Contract for reading an object's state from a binary data stream.
 */
package com.cyvetix.bord.util;

import java.io.DataInputStream;
import java.io.IOException;

public interface BDeserializable {

	void deserialize(DataInputStream dis) throws IOException;

}
