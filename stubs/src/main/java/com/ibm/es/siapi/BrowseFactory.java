// Stand-in for the search server client's browse factory (that server can't be had here): a
// one-level taxonomy whose root's children are the category names of the collection's index;
// the collection ID names the index folder.
package com.ibm.es.siapi;

import java.io.File;
import java.util.Properties;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IndexFileList;
import com.ibm.hrl.juru.IndexOpenParams;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.indexRefCache.CachedIndexFactory;
import com.ibm.hrl.juru.siapi.common.JSBaseFactory;
import com.ibm.hrl.juru.siapi.common.JSCategoryInfo;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.browse.BrowseService;
import com.ibm.siapi.browse.Category;
import com.ibm.siapi.browse.TaxonomyBrowser;
import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.common.CategoryInfo;
import com.ibm.siapi.common.TaxonomyInfo;

public class BrowseFactory extends JSBaseFactory implements com.ibm.siapi.browse.BrowseFactory {

    public BrowseService getBrowseService(Properties implProperties) {
        return new BrowseService() {
            public TaxonomyBrowser getTaxonomyBrowser(ApplicationInfo appInfo, String collectionID,
                    String taxonomyID) throws SiapiException {
                return new Browser(categoryNames(collectionID), taxonomyID);
            }

            public TaxonomyBrowser[] getAvailableTaxonomyBrowsers(ApplicationInfo appInfo, String collectionID)
                    throws SiapiException {
                throw new SiapiException(1, 8);
            }
        };
    }

    static String[] categoryNames(String collectionID) throws SiapiException {
        try {
            File dir = new File(collectionID);
            CachedIndexFactory factory = CachedIndexFactory.getSingleInstance();
            Index index = IndexFileList.isDirectoryOfDoubleIndex(dir)
                    ? factory.openDoubleIndex(new IndexOpenParams(dir)) : factory.openIndex(new IndexOpenParams(dir));
            try {
                return index.getCategoryNames();
            } finally {
                index.close();
            }
        } catch (JuruException e) {
            throw new SiapiException(2, 6, e);
        }
    }

    static class Browser implements TaxonomyBrowser, TaxonomyInfo {
        private final String[] names;
        private final String taxonomyID;

        Browser(String[] names, String taxonomyID) {
            this.names = names;
            this.taxonomyID = taxonomyID;
        }

        public String getID() {
            return taxonomyID;
        }

        public String getLabel() {
            return taxonomyID;
        }

        public TaxonomyInfo getTaxonomyInfo() {
            return this;
        }

        public Category getRootCategory() {
            return getCategory(taxonomyID);
        }

        /** The root has the taxonomy's ID; every other ID is a category of the index. */
        public Category getCategory(final String categoryID) {
            final CategoryInfo root = new JSCategoryInfo(taxonomyID);
            final boolean isRoot = categoryID.equals(taxonomyID);
            return new Category() {
                public CategoryInfo getInfo() {
                    return isRoot ? root : new JSCategoryInfo(categoryID);
                }

                public CategoryInfo[] getChildren() {
                    CategoryInfo[] children = new CategoryInfo[isRoot ? names.length : 0];
                    for (int i = 0; i < children.length; i++)
                        children[i] = new JSCategoryInfo(names[i]);
                    return children;
                }

                public CategoryInfo[] getPathFromRoot() {
                    return isRoot ? new CategoryInfo[] { root } : new CategoryInfo[] { root, getInfo() };
                }
            };
        }
    }
}
