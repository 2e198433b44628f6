package cn.gardario.proguard;

public class TrainFlightRequest extends InputMode {
	public TrainFlightRequest(String kind) {}
}
