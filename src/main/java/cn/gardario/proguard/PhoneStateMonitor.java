/*
 * Telephony listener that copies phone events into fields of its owning CellSignalMonitor. Cell
 * location changes update the stored location and two timestamps, and loss of service clears the
 * cell list and sets the signal to -113. Signal-strength reports are converted to dBm and handed
 * to updateSignalStrength. Each handler catches every Throwable and only prints it, so a failure
 * never escapes into the telephony callback.
 */
package cn.gardario.proguard;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

class PhoneStateMonitor extends PhoneStateListener {
    final CellSignalMonitor owner;

    PhoneStateMonitor(CellSignalMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onCellLocationChanged(CellLocation cl) {
        try {
            // A null location is ignored. While the owner reports its cell location locked,
            // updates are dropped so the stored one stays fixed.
            if (cl != null && !owner.isCellLocationLocked()) {
                owner.cellLocation = cl;
                owner.cellUpdateTime = SignalStrengthUtil.now();
                owner.lastChangeTime = SignalStrengthUtil.now();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState ss) {
        try {
            switch (ss.getState()) {
                // Only the out-of-service state is handled; every other state leaves the owner
                // unchanged.
                case ServiceState.STATE_OUT_OF_SERVICE:
                    owner.cells.clear();
                    owner.signalStrength = -113;
                    break;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onSignalStrengthChanged(int asu) {
        try {
            int dbm;
            // GSM and CDMA use the same asuToDbm conversion; any other phone type falls back to
            // the same -113 used for lost service.
            switch (owner.phoneType) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    dbm = SignalStrengthUtil.asuToDbm(asu);
                    break;
                case TelephonyManager.PHONE_TYPE_CDMA:
                    dbm = SignalStrengthUtil.asuToDbm(asu);
                    break;
                default:
                    dbm = -113;
                    break;
            }
            owner.updateSignalStrength(dbm);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
