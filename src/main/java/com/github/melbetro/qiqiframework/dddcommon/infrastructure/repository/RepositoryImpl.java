/*
 * Implements the repository hooks declared by RepositorySupport on top of MyBatis-Plus. Each hook
 * looks up a mapper bean in the Spring context from the class passed in. It then converts between
 * domain entities and persistence objects through PoAssemblerFactory. Inserts and updates turn the
 * entity into a Po first, and selects turn each returned Po back into an entity of the given
 * class. Query, update and delete conditions come from a column-to-value map.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.repository;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.github.melbetro.qiqiframework.dddcommon.domain.Entity;
import com.github.melbetro.qiqiframework.dddcommon.domain.repository.RepositorySupport;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.Po;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.poassemble.PoAssemblerFactory;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.SpringContextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Data
public class RepositoryImpl extends RepositorySupport {

    @Override
    public void onInsert(Entity entity, Class c) {
        BaseMapper mapper = getMapper(c);
        Po po =PoAssemblerFactory.toPo(entity);
        mapper.insert(po);
    }

    @Override
    public List<Entity> onSelect(Map<String, Object> searchMap, Class c) {
        BaseMapper mapper = getMapper(c);
        List<Po> pos = mapper.selectByMap(searchMap);

        // An empty or null result gives null rather than an empty list, so callers must check for
        // null.
        if (pos!=null&&pos.size()!=0){
            List<Entity> entities = new ArrayList<>();
            for (Po po:pos){
                entities.add(PoAssemblerFactory.toEntity(po,c));
            }
            return entities;
        }else {
            return null;
        }
    }

    @Override
    public void onUpdate(Entity entity, Map<String, Object> searchMap, Class c) {
        BaseMapper mapper = getMapper(c);
        // Every map entry becomes an equality condition in the where clause, and the Po's fields
        // supply the new values.
        mapper.update(PoAssemblerFactory.toPo(entity),new UpdateWrapper<Po>().allEq(searchMap));
    }

    @Override
    public void onDelete(Map<String, Object> searchMap, Class c) {
        BaseMapper mapper = getMapper(c);
        mapper.deleteByMap(searchMap);
    }

    /**
     * Derives the bean name by lower-casing the first letter of the simple class name and
     * appending Mapper, e.g. Order gives orderMapper.
     */
    private BaseMapper getMapper(Class c){
        String className = c.getSimpleName();
        String mapperName = className.substring(0,1)
                .toLowerCase()
                .concat(className.substring(1))+"Mapper";
        return (BaseMapper) SpringContextUtil.getBean(mapperName);
    }
}
