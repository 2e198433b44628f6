/*
 * Holds a primary host and port plus a backup host and port. getAddress resolves the primary host
 * by DNS once and caches the IP; if resolution fails it returns the backup host string. setHost,
 * copyFrom and clearResolved drop the cache so the next getAddress resolves again.
 */
package cn.gardario.asr.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ServerAddress {

	private String host = "203.0.113.10";
	private int port = 80;

	private String resolvedIp = "";
	private String backupHost = "203.0.113.10";
	private int backupPort = 80;

	private boolean resolved = false;

	/**
	 * Copies hosts and ports but not the cached IP, so the copy resolves on its own first use.
	 */
	public ServerAddress(ServerAddress other) {
		this.host = other.host;
		this.port = other.port;
		this.backupHost = other.backupHost;
		this.backupPort = other.backupPort;
	}

	public ServerAddress(String host, int port, String backupHost, int backupPort) {
		this.host = host;
		this.port = port;
		this.backupPort = backupPort;
		this.backupHost = backupHost;
	}

	private void resolveHost() {
		// A failed lookup leaves resolved false, so each later getAddress call tries again.
		if (!resolved) {
			try {
				InetAddress address = InetAddress.getByName(host);
				resolvedIp = address.getHostAddress();
				resolved = true;
			} catch (UnknownHostException e) {
				LogUtil.e("InetAddress.getByName fail");
			}
		}
	}

	public String getAddress() {
		resolveHost();
		// Returns only a host or IP string; the port must be read separately.
		return resolved ? resolvedIp : backupHost;
	}

	public void setBackupPort(int port) {
		this.backupPort = port;
	}

	public void copyFrom(ServerAddress other) {
		this.host = other.host;
		this.port = other.port;
		this.backupHost = other.backupHost;
		this.backupPort = other.backupPort;
		resolved = false;
	}

	public void setBackupHost(String host) {
		this.backupHost = host;
	}

	public String getHost() {
		return host;
	}

	/**
	 * Changing the port leaves the cache in place because the cached IP depends only on host.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	public void setHost(String host) {
		this.host = host;
		resolved = false;
	}

	public int getPort() {
		return port;
	}

	public void clearResolved() {
		resolved = false;
	}
}
