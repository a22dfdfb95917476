/* Stand-in for MTR's UpdateDataRequest: stations to store. */
package org.mtr.core.operation;

import com.google.gson.JsonArray;
import org.mtr.core.data.ClientData;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.SerializedDataBase;
import org.mtr.core.serializer.WriterBase;

public class UpdateDataRequest implements SerializedDataBase {
	private JsonArray stations;

	public UpdateDataRequest(ReaderBase readerBase, ClientData clientData) {
		updateData(readerBase);
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		stations = readerBase.readArray("stations");
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		writerBase.writeArray("stations", stations);
	}
}
