package cn.gardario.proguard;

public class HandInputRequest extends TalkInput {
}
