/*
 * Passes a broadcast input straight through as a BROADCAST_SHOW protocol that ends the session,
 * using the input's domain and code as origin and its fallbackData when data is null.
 */
package cn.gardario.proguard;

public class BroadcastSession extends BaseSession {
	@Override
	public void putMode(InputMode mode) {
		super.putMode(mode);
		// Set for every input, though only broadcast input produces output.
		domain = "cn.gardario.broadcast";

		if ("cn.gardario.broadcast".equals(mode.domain)) {
			BroadcastMode broadcastMode = (BroadcastMode) mode;
			BaseOutMode protocol = new BaseOutMode();
			protocol.domain = "SESSION_END";
			protocol.type = "BROADCAST_SHOW";
			protocol.originType = broadcastMode.domain;
			protocol.originCode = broadcastMode.code;
			if (broadcastMode.data == null) {
				protocol.data = broadcastMode.fallbackData;
			} else {
				protocol.data = broadcastMode.data;
			}
			outputProtocol(protocol.toString(), protocol.originType, protocol.originCode);
			release();
		}
	}
	
	
	@Override
	public boolean accepts(InputMode mode) {
		return "cn.gardario.broadcast".equals(mode.domain);
	}
}
