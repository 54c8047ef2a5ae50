/*
 * Decides whether the board still has a legal move. check treats every cell (x, y) as the corner
 * of a small window and looks for three equal block codes that one swap of two neighbouring cells
 * would line up. It then asks moveCheck whether the item codes on those two cells allow that swap.
 * check stores the passed arrays in the shared fields before scanning, and moveCheck reads only
 * those fields, so moveCheck works only after check has set them. Once a swap is allowed, the
 * !check guards stop further moveCheck calls, but the loops still run to the end.
 */
package nsn.toyspark.hexa;

	public class MapChangeCheck {
		int mapCode[][];
		int mapItemCode [][];
		/**
		 * Returns false when either cell carries item code 1, 3, 4, 5 or 6; block codes are not
		 * consulted, and the order of the two cells does not matter.
		 */
		boolean moveCheck (int x,int y,int x2,int y2){
			boolean check = true;
			
			// 두 칸 중 하나라도 이동할 수 없는 아이템이면 교환 불가
			if(mapItemCode[x][y]==3||mapItemCode[x][y]==4||mapItemCode[x][y]==5||mapItemCode[x][y]==1||mapItemCode[x][y]==6){
				check = false;
			}
			if(mapItemCode[x2][y2]==3||mapItemCode[x2][y2]==4||mapItemCode[x2][y2]==5||mapItemCode[x2][y2]==1||mapItemCode[x2][y2]==6){
				check = false;
			}
			
			return check;
		}
		
		public boolean check (int [][]map , int [][] mapItem,int maxX , int maxY){
			boolean check = false;
			
			mapItemCode = mapItem;
			mapCode = map;
			
			for(int x = 0; x<maxX; x++){
				for(int y = 0;y<maxY;y++){
					
					// The guard y<maxY-3 keeps y+3 inside the column. For codes A A B A at y..y+3,
					// swapping y+3 with y+2 gives A A A; for A B A A, swapping y with y+1 gives
					// three at y+1..y+3.
					if(y<maxY-3&&mapCode[x][y]==mapCode[x][y+3]&&mapCode[x][y]!=9&&mapCode[x][y]!=11&&mapCode[x][y]!=12&&mapCode[x][y]!=13){
						if(mapCode[x][y]==mapCode[x][y+1]&&!check){
							check = moveCheck(x, y+3, x, y+2); //ㅣ 블록
						}
						
						if(mapCode[x][y]==mapCode[x][y+2]&&!check){
							check = moveCheck(x, y, x, y+1); //ㅣ 블록
						}
					}
					
					if(x<maxX-3&&mapCode[x][y]==mapCode[x+3][y]&&mapCode[x][y]!=9&&mapItemCode[x][y]!=6){
						if(mapCode[x][y]==mapCode[x+1][y]&&!check){
							check = moveCheck(x+2, y, x+3, y); //ㅡ 블록
						}
						
						if(mapCode[x][y]==mapCode[x+2][y]&&!check){
							check = moveCheck(x, y, x+1, y); // 첫번째 자리 바꾸기
						}
					}
					
					// This window is two columns by three rows. For example, if column x+1 holds A
					// at y and y+1 and column x holds A at y+2, swapping (x,y+2) with (x+1,y+2)
					// completes column x+1.
					if(x<maxX-1&&y<maxY-2){
						if(mapCode[x+1][y]==mapCode[x][y+2]&&mapCode[x+1][y]!=9&&mapItemCode[x+1][y]!=6){ // ㄴ 블록
							if(mapCode[x+1][y]==mapCode[x+1][y+1]&&!check){
								check = moveCheck(x, y+2, x+1, y+2); //제일 꼭대기 오른쪽으로
							}
							
							if(mapCode[x+1][y]==mapCode[x][y+1]&&!check){
								check = moveCheck(x, y, x+1, y); //제일 꼭대기 왼쪽으로
							}
						}
						if(mapCode[x][y]==mapCode[x][y+2]&&mapCode[x][y]!=9&&mapItemCode[x][y]!=6&&mapCode[x][y]==mapCode[x+1][y+1]&&!check){ // ㄴ 블록
								check = moveCheck(x, y+1, x+1, y+1);
						}
						
						if(mapCode[x][y]==mapCode[x+1][y+2]&&mapCode[x][y]!=9&&mapItemCode[x][y]!=6){ // ㄴ 블록
							if(mapCode[x][y]==mapCode[x][y+1]&&!check){
								check = moveCheck(x, y+2, x+1, y+2); //제일 꼭대기 오른쪽으로
							}
							
							if(mapCode[x][y]==mapCode[x+1][y+1]&&!check){
								check = moveCheck(x, y, x+1, y); //제일 꼭대기 왼쪽으로
							}
						}
						if(mapCode[x+1][y]==mapCode[x+1][y+2]&&mapCode[x+1][y]!=9&&mapItemCode[x+1][y]!=6&&mapCode[x+1][y]==mapCode[x][y+1]&&!check){ // ㄴ 블록
							
								check = moveCheck(x, y+1, x+1, y+1);
							
						}
					}
					if(x<maxX-2&&y<maxY-1){ //단순 3칸 확인조건
						if(mapCode[x][y+1]==mapCode[x+2][y]&&mapCode[x][y+1]!=9&&mapItemCode[x][y+1]!=6){
							if(mapCode[x][y+1]==mapCode[x+1][y]&&!check){
								check = moveCheck(x, y, x, y+1); //윗쪽 첫번째 교환
							}
							if(mapCode[x][y+1]==mapCode[x+1][y+1]&&!check){
								check = moveCheck(x+2, y, x+2, y+1); //윗쪽 첫번째 교환
							}
						}
						if(mapCode[x][y+1]==mapCode[x+1][y]&&mapCode[x][y+1]!=9&&mapItemCode[x][y+1]!=6&&mapCode[x][y+1]==mapCode[x+2][y+1]&&!check){
							
								check = moveCheck(x+1, y, x+1, y+1);
							
						}
						if(mapCode[x][y]==mapCode[x+2][y+1]&&mapCode[x][y]!=9&&mapItemCode[x][y]!=6){
							if(mapCode[x][y]==mapCode[x+1][y+1]&&!check){
								check = moveCheck(x, y, x, y+1); //윗쪽 첫번째 교환
							}
							if(mapCode[x][y]==mapCode[x+1][y]&&!check){
								check = moveCheck(x+2, y, x+2, y+1); //윗쪽 첫번째 교환
							}
						}
						if(mapCode[x][y]==mapCode[x+1][y+1]&&mapCode[x][y]!=9&&mapItemCode[x][y]!=6&&mapCode[x][y]==mapCode[x+2][y]&&!check){
							
							check = moveCheck(x+1, y, x+1, y+1);
						
						}
					}
					
				}
			}
			
			
			return check;
		}
	}
