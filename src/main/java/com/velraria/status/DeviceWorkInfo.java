/*
 * Carries a state and voltage pair. BleConnection reads only the voltage, on a successful session
 * result.
 */
package com.velraria.status;

public class DeviceWorkInfo {
    private int state;
    private int voltage;

    public DeviceWorkInfo(int state, int voltage) {
        this.state = state;
        this.voltage = voltage;
    }

    public int getVoltage() {
        return voltage;
    }

    @Override
    public String toString() {
        return "DeviceWorkInfo{" +
                "state=" + state +
                ", voltage=" + voltage +
                '}';
    }
}
