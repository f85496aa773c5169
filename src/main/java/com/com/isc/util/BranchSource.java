/*
 * Contract for searching branches by a query, or listing all branches, as Notice lists.
 */
package com.com.isc.util;

import com.com.isc.data.Notice;

import java.util.List;

public interface BranchSource {
    List<Notice> findBranches(String query);

    List<Notice> getAllBranches();

}
