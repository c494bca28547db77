package unnamed;

public final class UnitFinder extends TargetFinder {

	/**
	 * 정상적인 유닛을 하나 찾아줌. 찾지 못 하면 null을 반환.
	 * @param party (boolean)true - 파티, false - 적군
	 */
	public final Actor findLivingUnit(boolean party) {

		Actor[] units;
		if(party) {
			units = BattleManager.getInstance().getPartyUnits();
		} else {
			units = BattleManager.getInstance().getEnemies();
		}
		// 정상적인 유닛 하나 추출.
		for(int i = 0; i < units.length; i++) {

			if(units[i] != null && units[i].getState() != 8 && units[i].isActive() == true) {
				return units[i];
			}

		}

		return null;

	}

}
