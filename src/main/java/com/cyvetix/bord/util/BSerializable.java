/*
 * Contract for writing an object's state to a binary data stream.
 */
package com.cyvetix.bord.util;

import java.io.DataOutputStream;
import java.io.IOException;

public interface BSerializable {

	void serialize(DataOutputStream dos) throws IOException;

}
