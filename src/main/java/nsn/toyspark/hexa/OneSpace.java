/*
 * Decides whether the board still offers a move. check returns true at once when any cell holds a
 * horizontal, vertical or boom special block. Otherwise it treats each cell as the anchor of
 * near-match patterns that one swap of two neighbouring cells would turn into three in a row, and
 * passes that swap to moveCheck. check fills the shared fields that moveCheck reads, so moveCheck
 * depends on a prior check call. After the first allowed swap, the !check guards skip moveCheck,
 * but matching patterns are still logged.
 */
package nsn.toyspark.hexa;

import android.util.Log;

public class OneSpace {
		int mapCode[][];
		int mapItemCode [][];
		/**
		 * Rejects the swap when either cell has item code 1, 3, 4, 6 or 9; because of the else-if,
		 * the second cell is tested only if the first passes.
		 */
		boolean moveCheck (int x,int y,int x2,int y2){
			Log.e("log"," 원스페이스 moveCheck");
			boolean check = true;
			
			// 두 칸 중 하나라도 이동할 수 없는 아이템이면 교환 불가
			if(mapItemCode[x][y]==3||mapItemCode[x][y]==4||mapItemCode[x][y]==1||mapItemCode[x][y]==6||mapItemCode[x][y]==9){
				check = false;
				Log.e("log"," 원스페이스 false: "+ mapItemCode[x][y] +mapItemCode[x2][y2]);
			}
			else if(mapItemCode[x2][y2]==3||mapItemCode[x2][y2]==4||mapItemCode[x2][y2]==1||mapItemCode[x2][y2]==6||mapItemCode[x2][y2]==9){
				check = false;
				Log.e("log"," 원스페이스 false mapCode: "+ mapCode[x][y] +" "+mapCode[x2][y2]);
				Log.e("log"," 원스페이스 false mapItemp: "+ mapItemCode[x][y] +" "+mapItemCode[x2][y2]);
			}else{
				Log.e("log"," 원스페이스 트루 mapCode: "+ mapCode[x][y] +" "+mapCode[x2][y2]);
				Log.e("log"," 원스페이스 트루 mapItemp: "+ mapItemCode[x][y] +" "+mapItemCode[x2][y2]);
			}
			
			return check;
		}
		
		public boolean check (int [][]map , int [][] mapItem,int maxX , int maxY){
			boolean check = false;
			
			mapItemCode = mapItem;
			mapCode = map;
			
			Log.e("log"," 원스페이스 체크 시작");
			for(int x = 0; x<maxX;x++){
				for(int y = 0;y<maxY;y++){
					
					if(mapCode[x][y]==GameConstant.HORIZONTAL_BLOCK || mapCode[x][y]==GameConstant.VERTICALS_BLOCK || mapCode[x][y]==GameConstant.BOOM_BLOCK){
						//세개의 특수블록 중 하나가 맵에 존재할 경우 리턴시키고 더블박스 체크 x
						return true;
					}
					// Every pattern compares its neighbours with this anchor cell, so skipping the
					// anchor here means an unbreakable cell never starts a match.
					if(mapCode[x][y]==GameConstant.CANT_BROKEN_BLOCK){
						continue;
					}
					
					if(y<maxY-3){ // 세로
						if(mapCode[x][y]==mapCode[x][y+1]&&mapCode[x][y]==mapCode[x][y+3]){
							if(!check){
								check = moveCheck(x, y+3, x, y+2); //ㅣ 블록
							}
							Log.e("log"," 원스페이스 1: "+ x + y);
						}
						
						if(mapCode[x][y]==mapCode[x][y+2]&&mapCode[x][y]==mapCode[x][y+3]){
							if(!check){
								check = moveCheck(x, y, x, y+1); //ㅣ 블록
							}
							Log.e("log"," 원스페이스 3: "+ x + y);
						}
					}
					
					
					
					if(x<maxX-1&&y<maxY-2&&mapCode[x][y]==mapCode[x+1][y+2]&&mapCode[x][y]==mapCode[x][y+1]){ // ㄴ 블록
						
						if(!check){
							check = moveCheck(x+1, y+2, x, y+2); //제일 아래 오른쪽으로
						}
						Log.e("log"," 원스페이스 2: "+ x + y);
					}
					
					
					
					if(x<maxX-3){
						
						if(mapCode[x][y]==mapCode[x+1][y]){
							if(mapCode[x][y]==mapCode[x+3][y]&& mapItemCode[x+3][y]!=1&&mapItemCode[x+2][y]!=1){
								if(!check){
									check = moveCheck(x+2, y, x+3, y); //ㅡ 블록
								}
								Log.e("log"," 원스페이스 4: "+ x + y);
							}
						}
						// Example: A sits at (x,y) and (x+1,y) and also at (x+2,y-1); swapping
						// (x+2,y) with (x+2,y-1) fills row y from x to x+2. The y>0 guard keeps
						// y-1 inside the board.
						if(y>0&&mapCode[x][y]==mapCode[x+1][y]){
							if(mapCode[x][y]==mapCode[x+2][y-1]){
								
								if(!check){
									check = moveCheck(x+2, y, x+2, y-1);
								}
								Log.e("log"," 원스페이스 5 - 1: "+ x + y);
							}
						}
					
						if(mapCode[x][y]==mapCode[x+2][y]&&mapCode[x][y]==mapCode[x+3][y]){
							if(!check){
								check = moveCheck(x, y, x+1, y); // 첫번째 자리 바꾸기
							}
							Log.e("log"," 원스페이스 6: "+ x + y);
						}
					}
					
					if(x<maxX-2&&y<maxY-1&&mapCode[x][y]==mapCode[x+1][y]&&mapCode[x][y]==mapCode[x+2][y+1]){
						
						if(!check){
							check = moveCheck(x+2, y, x+2, y+1 ); //윗쪽 첫번째 교환
						}
						Log.e("log"," 원스페이스 5: "+ x + y);
					}
					
					// Both branches below share the first test, that (x+1,y+1) matches the anchor.
					// If (x+2,y) also matches, the middle-column swap completes row y; otherwise,
					// if (x+2,y+1) matches, moving the anchor up completes row y+1.
					if(y<maxY-1&&x<maxX-2&&mapCode[x][y]==mapCode[x+1][y+1]){
						if(mapCode[x][y]==mapCode[x+2][y]){
							if(!check){
								check = moveCheck(x+1, y+1, x+1, y); //윗쪽 첫번째 교환
							}
							Log.e("log"," 원스페이스 7: "+ x + y+mapItemCode[x+1][y+1]+mapItemCode[x+1][y]);
						}else if(mapCode[x][y]==mapCode[x+2][y+1]){
							if(!check){
								check = moveCheck(x, y, x, y+1 ); //윗쪽 첫번째 교환
							}
							Log.e("log"," 원스페이스 7-1: "+ x + y);
						}
					}
					
					if(y<maxY-2&&x<maxX-1&&mapCode[x][y]==mapCode[x+1][y+1]){
						if(mapCode[x][y]==mapCode[x][y+2]){
							if(!check){
								check = moveCheck(x+1, y+1, x, y+1 ); //제일 꼭대기 왼쪽으로
							}
							Log.e("log"," 원스페이스 8: "+ x + y);
						}else if(mapCode[x][y]==mapCode[x+1][y+2]){
							if(!check){
								check = moveCheck(x, y, x+1, y ); //ㅓ블록
							}
							Log.e("log"," 원스페이스 9: "+ x + y);
						}
					}
					
					if(y>0&&x<maxX-2&&mapCode[x][y]==mapCode[x+1][y-1]){
						if(mapCode[x][y]==mapCode[x+2][y]){
							if(!check){
								check = moveCheck(x+1, y-1, x+1, y ); //ㅓ블록
							}
							Log.e("log"," 원스페이스 10: "+ x + y);
						}else if(mapCode[x][y]==mapCode[x+2][y-1]){
							if(!check){
								check = moveCheck(x, y, x, y-1 ); //윗쪽 첫번째 교환
							}
							Log.e("log"," 원스페이스 11: "+ x + y);
						}
					}
					
					// The x>0 guard allows looking one column to the left. With A at (x,y),
					// (x-1,y+1) and (x,y+2), swapping (x,y+1) with (x-1,y+1) completes column x.
					// With A at (x-1,y+1) and (x-1,y+2) instead, the anchor moves left into column
					// x-1.
					if(y<maxY-2&&x>0){
						if(mapCode[x][y]==mapCode[x-1][y+1]){
							if(mapCode[x][y]==mapCode[x][y+2]){
								if(!check){
									check = moveCheck(x, y+1, x-1, y+1 ); //제일 꼭대기 오른쪽으로
								}
								Log.e("log"," 원스페이스 12: "+ x + y);
							}else{
								if(mapCode[x][y]==mapCode[x-1][y+2]){
									if(!check){
										check = moveCheck(x, y, x-1, y ); //ㄱ블록
									}
									Log.e("log"," 원스페이스 13: "+ x + y);
								}
							}
						}else if(mapCode[x][y]==mapCode[x-1][y+2]&&mapCode[x][y]==mapCode[x][y+1]){
							if(!check){
								check = moveCheck(x-1, y+2, x, y+2 ); //제일 아래 오른쪽으로
							}
							Log.e("log"," 원스페이스 14: "+ x + y);
						}
					}
					
				}
			}
			Log.e("log"," 원스페이스 종료");
			return check;
		}
	}
