/*
 * Posted by DataModelCenter once all data is done; calls the center callback's onFailed.
 */
package cn.gardario.proguard;

class DataDoneTask implements Runnable {
    final DataModelCenter center;

    DataDoneTask(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void run() {
        center.callback.onFailed();
    }
}
