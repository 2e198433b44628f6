/*
 * Exposes WeatherDataModel as a WordModel: fetchWords forwards to queryWeather, which blocks up to
 * the configured timeout, and clearWords cancels the running task.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.StringResultListener;
import cn.gardario.vui.interfaces.WordModel;

class WeatherModelAdapter implements WordModel {
    final WeatherDataModel model;
    
    WeatherModelAdapter(WeatherDataModel weatherDataModel) {
        this.model = weatherDataModel;
    }
    
    @Override
    public void clearWords() {
        this.model.cancelTask();
    }
    
    @Override
    public void fetchWords(String city, String date, StringResultListener l) {
        this.model.queryWeather(city, date, l);
    }
}
