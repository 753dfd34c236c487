/*
 * Scores how closely a tag path resembles a pattern path as a weighted sum of four measures whose
 * weights add up to 1.0. EvalString splits slash-separated strings into tags. BuildTable then
 * fills a longest-common-subsequence table, kept as one flat array of (path tags + 1) blocks of
 * (pattern tags + 1) cells. FindMinOc and FindMinGaps trace back through that table to measure
 * where the matched pattern tags lie and how spread out they are. FindMinOc must run before
 * FindMinGaps, because FindPath rewrites map marks to visited, and FindMinOc's walk reads those
 * marks.
 */
package com.ibm.hrl.juru.xmlsearch;

import java.util.StringTokenizer;

public class ContextResemblanceFunction {
	/**
	 * Weights of the four score terms: LCS length, match positions, gaps between matches and the
	 * share of the path that is matched; they add up to 1.0.
	 */
	public static final double Wlcs1 = 0.5;
	public static final double Woc1 = 0.13;
	public static final double Wgaps1 = 0.12;
	public static final double Wsp1 = 0.25;

	double EvalString(String[] fullpath, String[] branchpattern) {
		int path_tag_num = fullpath.length;
		int pattern_tag_num = branchpattern.length;

		double Sim = 0;
		// The cell for path tag p (1-based, 0 for the boundary) and pattern tag q sits at index p
		// * (pattern tags + 1) + q; the extra block and extra cell per block hold the zero
		// boundary.
		TablePoint[] Table = new TablePoint[(1 + path_tag_num)
				* (pattern_tag_num + 1)];

		for (int i = 0; i < Table.length; i++) {
			Table[i] = new TablePoint();
		}

		// Row_NO is the length of one block, so it is the stride between cells for consecutive
		// path tags.
		int Row_NO = pattern_tag_num + 1;
		int max_lcs = BuildTable(Table, fullpath, branchpattern, Row_NO,
				path_tag_num);

		// calculation of SP
		double fraction_sp_repeat = pattern_tag_num;
		// With an empty pattern, max_lcs and max_gaps are 0, and 0.001 keeps the denominator of
		// the position term from being zero.
		if (pattern_tag_num == 0) {
			fraction_sp_repeat = 0.001;
		}

		double sp_repeat_fraction = 0;
		if (max_lcs != 0) {
			double sp_times = FindMinOc(Table, Row_NO, path_tag_num);
			// FindMinOc sums the 0-based pattern positions of the matched tags, so this is their
			// mean position; for example, pattern a/c fully matched gives (0 + 1) / 2 = 0.5.
			sp_repeat_fraction = sp_times / max_lcs;
		} else
			sp_repeat_fraction = fraction_sp_repeat;

		double Average_Gaps = 0;
		double max_gaps = 0;
		if (max_lcs != 0) {
			// (max_lcs - 1) / 2 is the mean position when the matches are the first max_lcs
			// pattern tags, the lowest mean possible, so the position term reaches 1 there.
			max_gaps = (max_lcs - 1) / 2.0;
		}
		// gaps > 1
		int max_lcs2 = 1;
		// Gaps need at least two matches; with zero or one match, Average_Gaps falls back to the
		// pattern length.
		if (max_lcs2 < max_lcs) {
			// Finding minimum gaps
			Average_Gaps = FindMinGaps(Table, Row_NO, path_tag_num);
		} else
			Average_Gaps = fraction_sp_repeat;

		// symmetric difference
		int number_extra = path_tag_num;
		if (path_tag_num == 0) {
			number_extra = 1;
		}

		int index1 = max_lcs;
		// extra counts the path tags left unmatched; for example, path a/b/c against a/c gives 3 -
		// 2 = 1, a fraction of 1/3.
		int extra = number_extra - index1;
		double fraction_extra_score = (double) extra / number_extra;

		// Trace for path a/b/c and pattern a/c: LCS term 0.5 * 3/3 = 0.5, position term 0.13 * (1
		// - (0.5 - 0.5) / (2 - 1)) = 0.13, gaps term 0.12 * (1 - 0/2) = 0.12, coverage term 0.25 *
		// 2/3 ≈ 0.167, total ≈ 0.917.
		Sim = Wlcs1
				* ((max_lcs + 1) / (fraction_sp_repeat + 1))
				+ Woc1 * (1 - (sp_repeat_fraction - max_gaps) / (fraction_sp_repeat - 2 * max_gaps))
				+ Wgaps1 * (1 - Average_Gaps / (max_lcs + Average_Gaps))
				+ Wsp1 * (1 - fraction_extra_score);

		return Sim;
	}

	double EvalString(String fullpath, String branchpattern) {
		// StringTokenizer skips empty tokens, so leading, trailing or doubled slashes add no tags,
		// and an empty string gives zero tags; the appended slash does not change the count.
		StringTokenizer St = new StringTokenizer(fullpath.concat("/"), "/");
		int path_tag_num = St.countTokens();
		int i = 0;

		String[] tmp_fullpath = new String[path_tag_num];
		while (St.hasMoreTokens()) {
			tmp_fullpath[i] = (String) St.nextToken();
			i++;
		}

		int j = 0;
		St = new StringTokenizer(branchpattern.concat("/"), "/");
		int pattern_tag_num = St.countTokens();
		String[] tmp_branchpattern = new String[pattern_tag_num];
		while (St.hasMoreTokens()) {
			tmp_branchpattern[j] = (String) St.nextToken();
			j++;
		}

		return EvalString(tmp_fullpath, tmp_branchpattern);
	}

	/**
	 * Runs the standard LCS recurrence with path tags in the outer loop and pattern tags in the
	 * inner loop. Each cell keeps its LCS length, the direction it came from in standart, and a
	 * map mark read by the trace-backs. Returns the full LCS length.
	 */
	int BuildTable(TablePoint[] Table, String[] fullpath,
			String[] branchpattern, int Row_NO, int col_no) {
		int i, j;
		// Block 0 and the first cell of every block form the zero boundary; they are marked
		// Delimeter so the trace-backs stop there.
		for (i = 0; i < Row_NO; i++) {
			Table[i].lcsValue = 0;
			Table[i].map.myValue = TablePoint.MapPoints.Delimeter;
		}

		for (j = 1; j <= col_no; j++) {
			Table[j * Row_NO].lcsValue = 0;
			Table[j * Row_NO].map.myValue = TablePoint.MapPoints.Delimeter;
		}

		int od_row = 0;
		int cur_row = 0;
		int pos_row = 0;
		// point_index trails the current cell by one block and one cell, making it the diagonal
		// predecessor; the extra increment after each block skips the boundary cell.
		int point_index = 0;
		for (j = 0; j < col_no; j++) {
			cur_row = cur_row + Row_NO;
			for (i = 1; i < Row_NO; i++) { // branch_pattern.size()
				// cell above and cell to the left of the current one
				pos_row = cur_row - Row_NO + i;
				od_row = cur_row + i;

				if (fullpath[j].equals(branchpattern[i - 1])) {
					Table[cur_row + i].lcsValue = Table[point_index].lcsValue + 1;// LCS
					Table[cur_row + i].standart.myValue = TablePoint.StandardPoints.Diagonal;// STANDART
																								// POINTS
				} else {
					// On a tie, the cell for the previous pattern tag wins and the step is
					// recorded as horizontal.
					if (Table[od_row - 1].lcsValue >= Table[pos_row].lcsValue) {
						Table[cur_row + i].lcsValue = Table[od_row - 1].lcsValue;
						Table[cur_row + i].standart.myValue = TablePoint.StandardPoints.horizontal;
					} else {
						Table[cur_row + i].lcsValue = Table[pos_row].lcsValue;
						Table[cur_row + i].standart.myValue = TablePoint.StandardPoints.vertical;
					}
				}

				// A cell is a Gate when it is a match that raises the value over the cell for the
				// previous path tag. It is Empty when it is no greater than any of its three
				// predecessors, and Border otherwise. For example, in a/b/c against a/c, a-a and
				// c-c are Gates and b against c is Empty.
				if (Table[cur_row + i].lcsValue > Table[pos_row].lcsValue
						&& Table[cur_row + i].standart.myValue == TablePoint.StandardPoints.Diagonal) {
					// gate
					Table[cur_row + i].map.myValue = TablePoint.MapPoints.Gate;
				} else if (Table[cur_row + i].lcsValue <= Table[pos_row].lcsValue
						&& Table[cur_row + i].lcsValue <= Table[od_row - 1].lcsValue
						&& Table[cur_row + i].lcsValue <= Table[point_index].lcsValue) {
					// empty
					Table[cur_row + i].map.myValue = TablePoint.MapPoints.Empty;
				} else {
					// border
					Table[cur_row + i].map.myValue = TablePoint.MapPoints.Border;
				}

				point_index++;
			}
			point_index++;
		}
		return Table[(col_no + 1) * Row_NO - 1].lcsValue;

	}

	// -------------------------------------------------------------------

	int FindMinOc(TablePoint[] Table, int ROW_NO, int Col_No) {
		// Starts at the final cell, moves back within its block past Empty cells, then follows the
		// standart directions to the boundary.
		int found_point = ((Col_No + 1) * ROW_NO) - 1;
		int diff_num = 0;

		while (Table[found_point].map.myValue == TablePoint.MapPoints.Empty)
			found_point = found_point - 1;

		while (Table[found_point].map.myValue != TablePoint.MapPoints.Delimeter) {
			if (Table[found_point].standart.myValue == TablePoint.StandardPoints.vertical) {
				found_point = found_point - ROW_NO;
			} else if (Table[found_point].standart.myValue == TablePoint.StandardPoints.horizontal) {
				found_point = found_point - 1;
			} else if (Table[found_point].standart.myValue == TablePoint.StandardPoints.Diagonal
					&& Table[found_point].lcsValue > Table[found_point - 1].lcsValue) {
				// j - 1 is the 0-based pattern position of a diagonal step that raised the LCS
				// value; for a/b/c against a/c these are 1 and 0, summing to 1.
				int j = found_point % ROW_NO;
				diff_num = (j - 1) + diff_num;
				found_point = found_point - (ROW_NO + 1);
			} else if (Table[found_point].standart.myValue == TablePoint.StandardPoints.Diagonal) {
				// A diagonal cell whose value equals the previous cell in its block does not count
				// as a match here, so the walk moves back within the block instead.
				found_point = found_point - 1;
			}
		}
		return diff_num;
	}

	// -------------------------------------------------------------------
	int FindMinGaps(TablePoint[] Table, int ROW_NO, int Col_No) {
		// 32000 means no path has been found yet; FindPath returns the same value when its walk
		// reaches a visited cell, so such a walk never lowers the minimum.
		int min_gaps = 32000;

		int found_point = (((Col_No + 1) * ROW_NO) - 1);
		// Returns -1 when nothing matched; EvalString only calls this with an LCS above 1.
		if (Table[found_point].lcsValue == 0)
			return -1;

		// Moves the start back from the final cell to one that can begin a matching path. It steps
		// past Empty cells, then up through Border cells for earlier path tags, then to the first
		// cell in the block that holds the full LCS value.
		if ((Table[found_point].map.myValue == TablePoint.MapPoints.Empty)
				|| (Table[found_point].map.myValue == TablePoint.MapPoints.Border)) {
			// first step, eliminating all non-potential item
			while (Table[found_point].map.myValue == TablePoint.MapPoints.Empty)
				found_point = found_point - 1;

			if ((Table[found_point].map.myValue == TablePoint.MapPoints.Border)
					&& (Table[found_point].lcsValue > Table[found_point - 1].lcsValue))

				while (Table[found_point].map.myValue == TablePoint.MapPoints.Border)
					found_point = found_point - ROW_NO;

			if (Table[found_point].lcsValue == Table[found_point - 1].lcsValue) {
				// first LCS item may not hurt total gap
				int max_lcs = Table[found_point].lcsValue;
				while (Table[found_point - 1].lcsValue == max_lcs) {
					found_point = found_point - 1;
				}
			}
		}

		// Each pass moves to a candidate Gate for the current path tag, gets that path's cost from
		// FindPath, keeps the minimum and moves one cell on. The loop stops at a block boundary,
		// when no Gate is found, or at a visited cell.
		while (((found_point % ROW_NO) != 0)
				&& Table[found_point].map.myValue != TablePoint.MapPoints.Delimeter) { // not for corner
			// case gate
			while (((found_point + 1) % ROW_NO) != 0
					&& Table[found_point].map.myValue == TablePoint.MapPoints.Border)
				found_point = found_point + 1;

			if (Table[found_point].map.myValue == TablePoint.MapPoints.Empty)
				// case corner
				found_point = found_point - ROW_NO - 1;

			// scan corner (scan in the cur_path of all potential gates)
			if ((Table[found_point].map.myValue == TablePoint.MapPoints.Gate)
					|| ((Table[found_point].map.myValue == TablePoint.MapPoints.Border)
					&& Table[found_point - ROW_NO].map.myValue == TablePoint.MapPoints.Border)) {
				// case gate scan it for potential corner
				while (Table[found_point].map.myValue == TablePoint.MapPoints.Border)
					found_point = found_point - ROW_NO;

				if (Table[found_point].map.myValue == TablePoint.MapPoints.Gate) {
					// case corner found the residence process
					int cur_gap = FindPath(Table, found_point, ROW_NO);

					if (cur_gap < min_gaps)
						min_gaps = cur_gap;
					found_point = found_point + 1;
				} else if (Table[found_point].map.myValue == TablePoint.MapPoints.visited)
					break;
			} else
				break;
		}
		// correction gaps is the number of lcs (could not be that every item
		// in path pattern will be a gate)
		return min_gaps - (Table[((Col_No + 1) * ROW_NO) - 1].lcsValue - 1);
	}

	// -------------------------------------------------------------------

	int FindPath(TablePoint[] Table, int for_path, int ROW_NO) {

		// Each Gate reached adds the drop in pattern index from the previous Gate, so the sum
		// telescopes to the first Gate's index minus the last one's; for example, Gates at pattern
		// tags 2 and 1 cost 1. Every cell passed is marked visited, which is how a later walk
		// detects an overlapping path.
		int path_cost = 0;

		int FROM = for_path % ROW_NO;
		Table[for_path].map.myValue = TablePoint.MapPoints.visited;
		for_path = for_path - ROW_NO - 1;

		while (Table[for_path].map.myValue != TablePoint.MapPoints.Delimeter) {
			// cut the empty vertical path
			while (Table[for_path].map.myValue == TablePoint.MapPoints.Empty) {
				Table[for_path].map.myValue = TablePoint.MapPoints.visited;
				for_path = for_path - ROW_NO;
			}

			// scan until one Diagonal point
			while (Table[for_path].map.myValue == TablePoint.MapPoints.Border) {
				Table[for_path].map.myValue = TablePoint.MapPoints.visited;
				// A Border cell whose value equals the cell for the previous path tag moves to
				// that path tag; otherwise the walk moves to the previous pattern tag.
				if (Table[for_path].lcsValue == Table[for_path - ROW_NO].lcsValue)
					for_path = for_path - ROW_NO;
				else
					for_path = for_path - 1;
			}

			if (Table[for_path].map.myValue == TablePoint.MapPoints.Gate) {
				Table[for_path].map.myValue = TablePoint.MapPoints.visited;
				int j = for_path % ROW_NO;
				path_cost = path_cost + FROM - j;
				FROM = for_path % ROW_NO;

				for_path = for_path - (ROW_NO + 1);
			}

			// case of continue for the corner
			if (Table[for_path].map.myValue == TablePoint.MapPoints.visited)
				return 32000;
		} // end while black points
		return path_cost;
	}

	// -------------------------------------------------------------------

	// class to hold point on the table of LCS
	class TablePoint {
        
        class MapPoints {
            public static final int Empty = 0;
            public static final int Border = 1;
            public static final int Gate = 2;
            public static final int Delimeter = 3;
            public static final int visited = 4;

            int myValue;
        }

        class StandardPoints {
            public static final int Diagonal = 0;
            public static final int horizontal = 1;
            public static final int vertical = 2;
            
        	int myValue;
        }
        
		/**
		 * lcsValue is the LCS length of the path and pattern prefixes up to this cell; BuildTable
		 * sets map, and FindPath may change it to visited.
		 */
		int lcsValue;
		MapPoints map; // map points
		StandardPoints standart; // standart points (used for back reference)

		public TablePoint() {
			map = new MapPoints();
			standart = new StandardPoints();
		}
	}

	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Company                      */\n/*  (c) Copyright Example Company 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Company.                                                       */\n/**************************************************************************/"; }
}
