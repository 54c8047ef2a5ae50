/*
 * Clears matched cells. check stores the board, time and empty code in fields, then passes each of
 * four coordinate lists whose leading count exceeds 1 to remove, which writes NULL_BLOCK into each
 * listed cell.
 */
package nsn.toyspark.hexa;

import android.util.Log;

import java.util.List;

public class RemoveBlock {
	int NULL_BLOCK;
	int mapCode[][];
	float time;

	int[][] remove(List<Integer> list) {

		for (int i = 0; i < list.size(); i++) {
			Log.d("myLogList",
					"------------------------------removeBlock listchekc : "
							+ list.get(i));
		}

		// 0번은 개수, 이후 (x, y) 쌍을 뒤에서부터 비운다
		for (int i = list.size() - 2; i > 0; i -= 2) {
			// Example: the list [2, 3, 4, 5, 4] visits i=3 and then i=1, clearing (5,4) and then
			// (3,4). time gains 3 per cell while it is below 61, so a starting value of 60 ends at
			// 63.
			mapCode[list.get(i)][list.get(i + 1)] = NULL_BLOCK;

			if (time < 61) {
				time += 3;
			}

		}
		return mapCode;
	}

	public int[][] check(int[][] map, List<Integer> firstCheckX,
			List<Integer> firstCheckY, List<Integer> TwoCheckX,
			List<Integer> TwoCheckY, float time, int NULL_BLOCK) {

		mapCode = map;
		this.time = time;
		this.NULL_BLOCK = NULL_BLOCK;

		Log.d("myLogList", "mapRun :");

		// Removing index 2 before index 1 drops the first coordinate pair of the Y list; the count
		// at index 0 is left unchanged.
		if (firstCheckX.get(0) > 2 && firstCheckY.get(0) > 2) {
			firstCheckY.remove(2);
			firstCheckY.remove(1);
		}
		if (TwoCheckX.get(0) > 2 && TwoCheckY.get(0) > 2) {
			TwoCheckY.remove(2);
			TwoCheckY.remove(1);
		}

		if (firstCheckX.get(0) > 1) {
			remove(firstCheckX);
			Log.d("myLogList", "removeBlock(firstCheckX");
		}

		if (firstCheckY.get(0) > 1) {
			remove(firstCheckY);
			Log.d("myLogList", "removeBlock(firstCheckY");
		}

		if (TwoCheckX.get(0) > 1) {
			remove(TwoCheckX);
			Log.d("myLogList", "removeBlock(TwoCheckX");
		}

		if (TwoCheckY.get(0) > 1) {
			remove(TwoCheckY);
			Log.d("myLogList", "removeBlock(TwoCheckY");
		}
		return mapCode;
	}

}
