/* Stand-in for MTR's answer to list_data: a world's stations and platforms. */
package org.mtr.core.operation;

import com.google.gson.JsonArray;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.SerializedDataBase;
import org.mtr.core.serializer.WriterBase;

public class ListDataResponse implements SerializedDataBase {
	private JsonArray stations;
	private JsonArray platforms;

	public ListDataResponse(ReaderBase readerBase) {
		updateData(readerBase);
	}

	@Override
	public void updateData(ReaderBase readerBase) {
		stations = readerBase.readArray("stations");
		platforms = readerBase.readArray("platforms");
	}

	@Override
	public void serializeData(WriterBase writerBase) {
		writerBase.writeArray("stations", stations);
		writerBase.writeArray("platforms", platforms);
	}
}
