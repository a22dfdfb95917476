/* Stand-in for MTR's SerializedDataBase: data that is read from a reader and written to a writer. */
package org.mtr.core.serializer;

public interface SerializedDataBase {
	void updateData(ReaderBase readerBase);

	void serializeData(WriterBase writerBase);
}
