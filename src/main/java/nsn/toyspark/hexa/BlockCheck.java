package nsn.toyspark.hexa;

import java.util.ArrayList;
import java.util.List;

public class BlockCheck {

	/**
	 * Looks along one axis from (x, y), with axis 0 for x and 1 for y, for contiguous cells with the
	 * same code. Returns [count, x, y, x1, y1, ...], where count leaves out the start cell.
	 */
	public List<Integer> check(int mapCode[][], int mapItemCode[][], int MAP_X, int MAP_Y, int axis, int x, int y){
		int plusStopped = 0;
		int minusStopped = 0;
		int count =0;
		List<Integer> matches = new ArrayList<Integer>();
		matches.add(x);
		matches.add(y);

		// For these codes, or item code 6, the scan is skipped and count is 0.
		if(mapCode[x][y] == 0 
				|| mapCode[x][y] ==GameConstant.CANT_BROKEN_BLOCK 
				|| mapCode[x][y] ==GameConstant.HORIZONTAL_BLOCK 
				|| mapCode[x][y] ==GameConstant.VERTICALS_BLOCK 
				|| mapCode[x][y] ==GameConstant.BOOM_BLOCK 
				|| mapItemCode[x][y] ==6
				);
		else{
			for(int i=1; i<(axis==0 ? MAP_X : MAP_Y); i++){
				switch(axis){
				case 0: // X가 변화 한다.
					// 양쪽 모두 끊기면 검사 중단
					if(plusStopped+minusStopped==2) {
						// The break only leaves the switch. Setting i to 6 ends the loop only when
						// MAP_X is 7 or less.
						i=6;
						break;
					}					

					//X +1
					if(x+i<=MAP_X-1){
						// Once one side mismatches it stays stopped. A side that runs off the
						// board never sets its stop flag.
						if(mapCode[x+i][y]==mapCode[x][y] && plusStopped==0) {
							matches.add(x+i);
							matches.add(y);
							count++;
						}
						else plusStopped = 1;
					}
					//X -1
					if(x-i>=0){ 
						if(mapCode[x-i][y]==mapCode[x][y] && minusStopped==0) {
							matches.add(x-i);
							matches.add(y);
							count++;
						}
						else minusStopped = 1;
					}
					break;

				case 1://Y가 변화 한다.	
					// 양쪽 모두 끊기면 검사 중단
					if(plusStopped+minusStopped==2) {
						i=6;
						break;
					}							

					//Y +1
					if(y+i<=MAP_Y-1){
						if(mapCode[x][y+i]==mapCode[x][y] && plusStopped==0) {	
							matches.add(x);
							matches.add(y+i);
							count++;
						}
						else plusStopped = 1;	
					}
					//Y -1 
					if(y-i>=0){
						if(mapCode[x][y-i]==mapCode[x][y] && minusStopped==0) {	
							matches.add(x);
							matches.add(y-i);
							count++;
						}
						else minusStopped = 1;
					}
					break;
				}
			}
		}
		// first element is the number of matching blocks found
		matches.add(0, count);

		return matches;
	}
}
