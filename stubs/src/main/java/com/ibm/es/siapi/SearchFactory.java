// Stand-in for the search server client's search factory (that server can't be had here): hands
// on to this project's search; the collection ID names the index folder.
package com.ibm.es.siapi;

import com.ibm.hrl.juru.siapi.search.JSSearchFactory;

public class SearchFactory extends JSSearchFactory {
}
