/* Stand-in for MTR's PacketUpdateData: carries an UpdateDataRequest to the server. */
package org.mtr.mod.packet;

import org.mtr.core.operation.UpdateDataRequest;

public class PacketUpdateData extends PacketRequestResponseBase {
	public PacketUpdateData(UpdateDataRequest request) {
		super(request);
	}
}
