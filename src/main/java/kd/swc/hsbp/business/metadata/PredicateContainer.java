/*
 * Holds an ordered list of predicates over one type. Predicates are added fluently with append,
 * and an object is tested against all of them or any of them.
 */
package kd.swc.hsbp.business.metadata;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.function.Predicate;

public class PredicateContainer<T> {

    private List<Predicate<T>> predicateList = Lists.newArrayList();


    public PredicateContainer<T> append(Predicate<T> predicate) {
        predicateList.add(predicate);
        return this;
    }

    /**
     * The caller's list replaces the internal one and later appends go into it, so it must be
     * mutable.
     */
    public void setPredicateList(List<Predicate<T>> predicateList) {
        this.predicateList = predicateList;
    }

    public static <T> PredicateContainer<T> getInstance(){
        return new PredicateContainer<>();
    }

    public boolean anyMatch(T obj){

        // Stops at the first true; an empty list gives false.
        return predicateList.stream().anyMatch(it -> it.test(obj));
    }

    public boolean allMatch(T obj){

        // Stops at the first false; an empty list gives true.
        return predicateList.stream().allMatch(it -> it.test(obj));
    }

}
