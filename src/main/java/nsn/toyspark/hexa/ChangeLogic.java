/*
 * Swaps the codes of two map cells in place and returns the same array it was given.
 */
package nsn.toyspark.hexa;

import android.util.Log;

/***************
 *  두 칸의 블럭 코드를 서로 바꿈
 *
 ****************/
public class ChangeLogic {

    int[][] mapChange(int[][] mapCode, int x, int y, int changeX, int changeY) {
        // Logs the first cell's code before the swap. An index out of range throws here, before
        // any cell changes.
        Log.d("myLogList", "mapChange : " + mapCode[x][y]);

        int temp = mapCode[x][y];
        mapCode[x][y] = mapCode[changeX][changeY];
        mapCode[changeX][changeY] = temp;

        lineCheck();

        return mapCode;

    }

    private void lineCheck() {

    }

}
