/*
 * Writes an OrgInternal parsed from JSON into DatabaseCache and reads it back by id, checking the
 * concrete class, the id, that it is not expired, and how misses behave for single and list
 * lookups.
 */
package com.nd.uc.account.internal.cache;

import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.uc.account.internal.bean.entity.Entity;
import com.nd.uc.account.internal.bean.entity.OrgInternal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account SDK's database cache: entities written on its own thread are read back as their class. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseCacheTest {

    @Test
    public void aCachedOrgIsReadBackFromTheDatabase() throws Exception {
        DatabaseCache cache = new DatabaseCache();
        OrgInternal org = JsonUtils.json2pojo("{\"org_id\":5,\"org_name\":\"x\"}", OrgInternal.class);

        cache.updateCache(org, true);

        // org_id 5 from the JSON is the cache key, and the entry read back is still an OrgInternal
        // rather than a plain Entity.
        Entity<Long> read = cache.getCache(5);
        assertTrue(read instanceof OrgInternal);
        assertEquals(Long.valueOf(5), read.getId());
        assertFalse(read.isExpire());
        assertNull(cache.getCache(6));
        // A list lookup of ids 5 and 6 leaves out the miss for 6 instead of holding a null, so the
        // list has one entry.
        List<Entity<Long>> list = cache.getCacheList(Arrays.asList(5L, 6L));
        assertEquals(1, list.size());
    }
}
