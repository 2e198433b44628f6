/*
 * Model searching by name or by number, each returning a raw ArrayList.
 */
package cn.gardario.vui.interfaces;

import java.util.ArrayList;

public interface SearchModel extends Model {
	public abstract ArrayList searchByName(String application) ;

	public abstract ArrayList searchByNumber(String searchword) ;


}
