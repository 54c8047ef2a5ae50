package nsn.toyspark.hexa;

public class RandomMap {
	/**
	 * Refills the arrays in place, skipping items 4 and 6. Rows fill left to right from y 0, so
	 * the two cells to the left and below already hold their final colors.
	 */
	public int[][] random ( int[][] mapCode,int[][] mapItemCode, int maxX, int maxY,int block_kind ){
		for(int y=0;y<maxY;y++){
			for(int x=0;x<maxX;x++){
				
				if(mapItemCode[x][y]==3){
					mapItemCode[x][y] = 0;
				}
				
				if(mapItemCode[x][y]!=6&&mapItemCode[x][y]!=4) //사각형 벽은 건너뛰기
				{
					boolean redraw = true;
					// Each retry rolls the balloon and can't-break chances again. A balloon set on
					// a rejected try stays unless the can't-break roll clears it.
					while(redraw){
						
						if(mapItemCode[x][y]!=4){
							// roll runs 1..100, so 100-roll runs 0..99; a percent of 5 passes on 5
							// of 100 rolls.
							int roll = (int)((Math.random() * 100)+1);
							
							if(100 - roll < StageSeting.getInstance().getHexaballoonPercent()){
								mapItemCode[x][y] = 2; //스테이지 확률로 풍선 폭탄 발생
							}
						}
						
						mapCode[x][y] = (int)((Math.random() * block_kind)+1);
						
						if(mapItemCode[x][y]!=4){
							int roll = (int)((Math.random() * 100)+1);
							
							if(100 - roll < StageSeting.getInstance().getHexacantBrokenPercent()){
								mapItemCode[x][y] = 0; //스테이지 확률로 불가능 블럭 발생
								mapCode[x][y] = GameConstant.CANT_BROKEN_BLOCK;
							}
						}
						redraw = false;
						
						// 가로나 세로로 같은 블록 3개가 이어지면 다시 뽑기
						if(x>1)
						{
							if(mapCode[x][y]==mapCode[x-1][y]&&mapCode[x][y]==mapCode[x-2][y]){
								redraw = true;
							}
						}
						
						if(y>1)
						{
							if(mapCode[x][y] == mapCode[x][y-1] && mapCode[x][y] == mapCode[x][y-2])
							{
								redraw = true;
							}
						}
					}
				}
				
				
			}
		}
		
		return mapCode;
	}
}
