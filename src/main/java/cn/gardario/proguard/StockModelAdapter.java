/*
 * Exposes StockDataModel as a ReloadModel whose reload only cancels the model's current task and
 * starts nothing new.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.ReloadModel;

class StockModelAdapter implements ReloadModel {
    final StockDataModel model;
    
    StockModelAdapter(StockDataModel stockDataModel) {
        this.model = stockDataModel;
    }
    
    @Override
    public void reload() {
        this.model.cancelTask();
    }
}
